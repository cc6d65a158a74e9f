package template;

/**
 * Closes the activity that implements it.
 */
public interface ActivityFinisher {
    void finishAct();
}
