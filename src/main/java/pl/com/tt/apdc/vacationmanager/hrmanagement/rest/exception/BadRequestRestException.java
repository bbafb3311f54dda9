package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

/**
 * Refuses a REST call: the answer is 400 with the code and message as JSON.
 */
public class BadRequestRestException extends WebApplicationException {

    public BadRequestRestException(int code, String message) {
        super(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON)
                .entity(new ErrorContainerBean().add(code, message)).build());
    }
}
