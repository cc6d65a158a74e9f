package base;

/**
 * What the login services looked up through the service locator have in common (the login view
 * providers); declares no members.
 */
public interface BaseLoginCallback {
}
