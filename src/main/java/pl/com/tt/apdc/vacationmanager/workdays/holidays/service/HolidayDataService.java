/*
 * Read side of holidays. Each entity from HolidayDataDAO is turned into an immutable
 * HolidayDataModel through the builder's entity constructor. The date order of the DAO query is
 * kept in every list returned here.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidayDataDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

/**
 * Read side of the holidays of the schemes.
 */
@Named
public class HolidayDataService {

    /**
     * YEARLY recurs every year on the month and day of its date; ONE_TIME is that date only.
     */
    public enum HolidayType {
        YEARLY,
        ONE_TIME
    }

    /**
     * Shared by all three readers; this class holds no other state.
     */
    private final HolidayDataDAO holidayDataDAO;

    @Inject
    public HolidayDataService(HolidayDataDAO holidayDataDAO) {
        this.holidayDataDAO = holidayDataDAO;
    }

    public Optional<HolidayDataModel> getById(Integer id) {
        // Empty when the id is null or unknown, as the DAO then gives null.
        return Optional.ofNullable(holidayDataDAO.getById(id))
                .map(entity -> new HolidayDataModel.HolidayDataModelBuilder(entity).build());
    }

    /**
     * Every holiday of the scheme, by date.
     */
    public List<HolidayDataModel> getAll(HolidaySchemeModel holidayScheme) {
        // Only the scheme's id is used to select the rows.
        return Arrays.stream(holidayDataDAO.getBySchemeId(holidayScheme.getId()))
                .map(entity -> new HolidayDataModel.HolidayDataModelBuilder(entity).build())
                .collect(Collectors.toList());
    }

    public List<HolidayDataModel> getByType(HolidaySchemeModel holidayScheme, HolidayType type) {
        // Loads every holiday of the scheme and filters in memory, so the result keeps the date
        // order of getAll.
        return getAll(holidayScheme).stream()
                .filter(holiday -> holiday.getType() == type)
                .collect(Collectors.toList());
    }
}
