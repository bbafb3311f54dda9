/*
 * Read side of workweek schemes. Each entity passes through WorkweekSchemeBean(entity), which
 * decodes the stored day string into Boolean flags, and then through
 * WorkweekSchemeModel.builder(bean). Callers get immutable models or Optionals of them.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.service;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.dao.WorkweekSchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;

@Named
public class WorkweekSchemeService {
    private final WorkweekSchemeDAO workweekSchemeDAO;

    @Inject
    public WorkweekSchemeService(WorkweekSchemeDAO workweekSchemeDAO) {
        this.workweekSchemeDAO = workweekSchemeDAO;
    }

    /**
     * Empty for a null or unknown id.
     */
    public Optional<WorkweekSchemeModel> getById(Integer id) {
        // Example: a stored "1111100" comes back with Monday to Friday true and Saturday and
        // Sunday false.
        return Optional.ofNullable(workweekSchemeDAO.getById(id))
                .map(entity -> WorkweekSchemeModel.builder(new WorkweekSchemeBean(entity)).build());
    }

    public List<WorkweekSchemeModel> getAll() {
        // Keeps the DAO's ascending id order.
        return Arrays.stream(workweekSchemeDAO.getAll())
                .map(entity -> WorkweekSchemeModel.builder(new WorkweekSchemeBean(entity)).build())
                .collect(Collectors.toList());
    }

    /**
     * Exact match: the name is not trimmed.
     */
    public boolean isAlreadyExistsWithName(String name) {
        // Passes to the DAO's row count; true when any scheme already has that exact name.
        return workweekSchemeDAO.existsWithName(name);
    }
}
