/*
 * Empty interface implemented by LogEvent; it declares no methods.
 */
package logging2;

public interface LogEventSpec {

}
