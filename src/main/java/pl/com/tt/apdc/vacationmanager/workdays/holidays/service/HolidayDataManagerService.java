package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidayDataDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;

/**
 * Write side of the holidays of the schemes.
 */
@Named
public class HolidayDataManagerService {
    private final HolidayDataDAO holidayDataDAO;

    @Inject
    public HolidayDataManagerService(HolidayDataDAO holidayDataDAO) {
        this.holidayDataDAO = holidayDataDAO;
    }

    /**
     * Inserts a holiday without id, otherwise updates the stored one; gives the stored holiday,
     * empty when the id is unknown.
     */
    public Optional<HolidayDataModel> put(HolidayDataModel holiday) {
        return Optional.ofNullable(holiday.getId() == null ? holidayDataDAO.create(holiday) : holidayDataDAO.update(holiday))
                .map(entity -> new HolidayDataModel.HolidayDataModelBuilder(entity).build());
    }

    public void delete(HolidayDataModel holiday) {
        holidayDataDAO.delete(holiday.getId());
    }
}
