package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.exception;

import com.google.gson.JsonObject;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Answers the REST call with 400 and {"code": ..., "message": ...}.
 */
public class BadRequestRestException extends WebApplicationException {

    public BadRequestRestException(int code, String message) {
        super(Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON)
                .entity(body(code, message)).build());
    }

    private static String body(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json.toString();
    }
}
