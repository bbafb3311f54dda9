package pl.com.tt.apdc.vacationmanager.core.exception;

/**
 * A refused operation whose message is shown to the user.
 */
public class VacmanException extends Exception {

    public VacmanException(String message) {
        super(message);
    }
}
