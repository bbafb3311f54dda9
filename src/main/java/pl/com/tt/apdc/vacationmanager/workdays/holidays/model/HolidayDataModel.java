/*
 * Immutable holiday value, built only through its nested builder, which can start from a REST
 * bean, another model or a stored entity. DAO readers use the entity constructor, and the bean
 * constructor resolves the scheme through HolidaySchemeService. The model copy with setId and
 * setHolidayScheme lets a holiday be rebuilt with another id or scheme. isOn is the test
 * WorkdaysService applies to each day of a range.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model;

import java.time.LocalDate;

import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidayDataEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService.HolidayType;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

@Getter
public class HolidayDataModel {
    private final Integer id;
    private final HolidaySchemeModel holidayScheme;
    private final LocalDate date;
    private final String description;
    private final HolidayType type;

    private HolidayDataModel(HolidayDataModelBuilder builder) {
        this.id = builder.id;
        this.holidayScheme = builder.holidayScheme;
        this.date = builder.date;
        this.description = builder.description;
        this.type = builder.type;
    }

    /**
     * True when the holiday falls on the day: a YEARLY one on the same month and day of any year.
     */
    public boolean isOn(LocalDate day) {
        // Example: a YEARLY holiday dated 2020-12-25 is on 2031-12-25, while a ONE_TIME one is
        // only on 2020-12-25; a YEARLY holiday on 29 February matches only in leap years.
        return type == HolidayType.YEARLY
                ? date.getMonth() == day.getMonth() && date.getDayOfMonth() == day.getDayOfMonth()
                : date.equals(day);
    }

    public static class HolidayDataModelBuilder {
        private Integer id;
        private HolidaySchemeModel holidayScheme;
        private LocalDate date;
        private String description;
        private HolidayType type;

        /**
         * From a REST bean; the scheme is looked up by the bean's scheme id (null when unknown).
         */
        public HolidayDataModelBuilder(HolidayDataBean bean, HolidaySchemeService holidaySchemeService) {
            this.id = bean.getId();
            // An unknown or null scheme id leaves the holiday without a scheme instead of failing.
            this.holidayScheme = holidaySchemeService.getById(bean.getSchemeId()).orElse(null);
            // LocalDate.parse takes ISO text such as 2024-05-01 and throws DateTimeParseException
            // for anything else.
            this.date = LocalDate.parse(bean.getDate());
            this.description = bean.getDescription();
            this.type = bean.getType();
        }

        public HolidayDataModelBuilder(HolidayDataModel model) {
            this.id = model.id;
            this.holidayScheme = model.holidayScheme;
            this.date = model.date;
            this.description = model.description;
            this.type = model.type;
        }

        public HolidayDataModelBuilder(HolidayDataEntity entity) {
            this.id = entity.getID();
            // The stored scheme link may be absent, and then the model's scheme is null.
            this.holidayScheme = entity.getHolidayScheme() == null ? null
                    : HolidaySchemeModel.builder(entity.getHolidayScheme()).build();
            this.date = DateConverter.toLocalDate(entity.getHolidayDate());
            this.description = entity.getDescription();
            this.type = entity.getHolidayType();
        }

        /**
         * Setting a null id on a copy makes HolidayDataManagerService.put insert a new row instead
         * of updating one.
         */
        public HolidayDataModelBuilder setId(Integer id) {
            this.id = id;
            return this;
        }

        /**
         * Lets a copied holiday be moved to another scheme before build.
         */
        public HolidayDataModelBuilder setHolidayScheme(HolidaySchemeModel holidayScheme) {
            this.holidayScheme = holidayScheme;
            return this;
        }

        public HolidayDataModel build() {
            return new HolidayDataModel(this);
        }
    }
}
