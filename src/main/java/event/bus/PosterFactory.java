/*
 * Lets a caller check availability before building a Poster bound to an EventBus.
 */
package event.bus;

public interface PosterFactory {
     boolean isAvailable();

     Poster createPoster(EventBus eventBus);

}
