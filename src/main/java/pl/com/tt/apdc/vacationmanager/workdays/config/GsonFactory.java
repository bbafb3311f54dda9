package pl.com.tt.apdc.vacationmanager.workdays.config;

import com.google.gson.Gson;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.stereotype.Component;

/**
 * The Gson the scheme pages are given to write their JSON.
 */
@Component
public class GsonFactory implements FactoryBean<Gson> {

    @Override
    public Gson getObject() {
        return new Gson();
    }

    @Override
    public Class<?> getObjectType() {
        return Gson.class;
    }
}
