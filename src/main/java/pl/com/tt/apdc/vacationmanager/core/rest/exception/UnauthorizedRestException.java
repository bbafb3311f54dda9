package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

/**
 * Refuses a REST call: the answer is 401 with the code and message as JSON.
 */
public class UnauthorizedRestException extends WebApplicationException {

    public UnauthorizedRestException(int code, String message) {
        super(Response.status(Response.Status.UNAUTHORIZED)
                .entity(new ErrorContainerBean().add(code, message))
                .type(MediaType.APPLICATION_JSON)
                .build());
    }
}
