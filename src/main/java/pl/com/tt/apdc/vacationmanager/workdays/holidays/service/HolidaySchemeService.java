/*
 * Read side of holiday schemes: turns HolidaySchemeDAO entities into immutable HolidaySchemeModel
 * values through HolidaySchemeModel.builder(entity). Its lookups return models or Optionals of
 * them, never entities.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidaySchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

@Named
public class HolidaySchemeService {
    private final HolidaySchemeDAO holidaySchemeDAO;

    @Inject
    public HolidaySchemeService(HolidaySchemeDAO holidaySchemeDAO) {
        this.holidaySchemeDAO = holidaySchemeDAO;
    }

    /**
     * Empty for a null or unknown id.
     */
    public Optional<HolidaySchemeModel> getById(Integer id) {
        return Optional.ofNullable(holidaySchemeDAO.getById(id)).map(entity -> HolidaySchemeModel.builder(entity).build());
    }

    public List<HolidaySchemeModel> getAll() {
        // Sorted by ascending id, as the DAO's query orders them.
        return Arrays.stream(holidaySchemeDAO.getAll())
                .map(entity -> HolidaySchemeModel.builder(entity).build())
                .collect(Collectors.toList());
    }

    /**
     * Exact match: the name is not trimmed.
     */
    public boolean isAlreadyExistsWithName(String name) {
        // Passes straight to the DAO's row count; true when at least one scheme has the name.
        return holidaySchemeDAO.existsWithName(name);
    }
}
