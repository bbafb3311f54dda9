package pl.com.tt.apdc.vacationmanager.initialsetup.exception;

/**
 * The host project could not be created.
 */
public class ProjectCreateException extends Exception {

    public ProjectCreateException(String message) {
        super(message);
    }
}
