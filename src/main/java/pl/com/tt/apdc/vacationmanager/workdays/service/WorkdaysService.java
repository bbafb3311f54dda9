package pl.com.tt.apdc.vacationmanager.workdays.service;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;

/**
 * Workdays and free days of a user, from the user's workweek and holiday schemes.
 */
@Named
public class WorkdaysService {
    private final VacmanUserService vacmanUserService;
    private final HolidayDataService holidayDataService;

    @Inject
    public WorkdaysService(VacmanUserService vacmanUserService, HolidayDataService holidayDataService) {
        this.vacmanUserService = vacmanUserService;
        this.holidayDataService = holidayDataService;
    }

    /**
     * Workdays from start to end, both included; negative when end is before start.
     */
    public int getWorkdaysCount(ApplicationUser user, LocalDate start, LocalDate end) {
        return (int) ChronoUnit.DAYS.between(start, end) + 1 - getFreeDaysBetween(user, start, end).size();
    }

    /**
     * Days from start to end, both included, that are no workdays in the user's workweek or are
     * holidays of the user's holiday scheme.
     */
    public List<LocalDate> getFreeDaysBetween(ApplicationUser user, LocalDate start, LocalDate end) {
        VacmanUserModel vacmanUser = vacmanUserService.getByUser(user);
        Boolean[] workweekDays = vacmanUser.getWorkweekScheme().getWorkweekDays();
        List<HolidayDataModel> holidays = holidayDataService.getAll(vacmanUser.getHolidayScheme());
        return Stream.iterate(start, day -> !day.isAfter(end), day -> day.plusDays(1))
                .filter(day -> !Boolean.TRUE.equals(workweekDays[day.getDayOfWeek().getValue() - 1])
                        || holidays.stream().anyMatch(holiday -> holiday.isOn(day)))
                .collect(Collectors.toList());
    }
}
