/*
 * Web action for editing one holiday scheme, building on the view action it extends and open only
 * to the HR group. Request parameters arrive through the setters. The "edit-name" action is
 * checked in validate and then carried out in doExecute: the new name must be non-blank and not
 * already used by a scheme. The rename is a copy of the current scheme with the new name, saved
 * through the manager service, followed by a redirect to the referring page. A request with no
 * action, or any other action, goes straight to the view behaviour of the superclass.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.gson.Gson;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

import webwork.action.ResultException;

@Scanned
public class EditHolidayScheme extends ViewHolidayScheme {

    private static final String ACTION_EDIT_NAME = "edit-name";

    private final I18nHelper i18nHelper;
    private final HolidaySchemeManagerService holidaySchemeManagerService;
    private final HolidaySchemeService holidaySchemeService;

    /**
     * Holds seven entries, indexes 0 to 6. Entries start as null and setWorkday only ever sets
     * them to true.
     */
    private Boolean[] workdays = new Boolean[7];

    private String newHolidaySchemeName;



    @Autowired
    public EditHolidayScheme(@ComponentImport I18nHelper i18nHelper,
                             @ComponentImport ApplicationProperties applicationProperties,
                             HolidaySchemeManagerService holidaySchemeManagerService,
                             HolidayDataService holidayDataService,
                             ConfigurationService configurationService,
                             HolidaySchemeService holidaySchemeService,
                             Gson gson) {
        super(applicationProperties, holidayDataService, configurationService, holidaySchemeService, gson);
        this.i18nHelper = i18nHelper;
        this.holidaySchemeManagerService = holidaySchemeManagerService;
        this.holidaySchemeService = holidaySchemeService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }


    @Override
    public String doExecute() throws Exception {
        if(this.getAction() != null) {
            // The action string is compared against ACTION_EDIT_NAME. Unknown values fall to the
            // empty default and on to the superclass.
            switch (this.getAction()) {

                case ACTION_EDIT_NAME: {
                    this.holidaySchemeManagerService.update(
                            HolidaySchemeModel.builder(this.getScheme())
                                    .name(this.newHolidaySchemeName).build()
                    );
                    // The rename branch returns here, so the superclass doExecute does not run for
                    // it.
                    return getRedirectToReferer();
                }
                default:
            }
        }
        return super.doExecute();
    }

    @Override
    protected void validate() throws ResultException {
        if(this.getAction() != null) {
            switch (this.getAction()) {
                case ACTION_EDIT_NAME:
                    // Whitespace-only input counts as empty, for example "   " trims to length 0.
                    if (this.newHolidaySchemeName == null || this.newHolidaySchemeName.trim().length() <= 0) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.calendars.set.name.error.length"));
                    }
                    // The name-taken check runs even after the blank check has recorded an error.
                    // A null name skips the lookup.
                    if(this.newHolidaySchemeName != null &&
                            this.holidaySchemeService.isAlreadyExistsWithName(this.newHolidaySchemeName)) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.add.new.error.name.already.exists",
                                        this.newHolidaySchemeName));
                    }
                    break;
                default:
            }
        }

        // The superclass validation runs after the rename checks, whatever the action.
        super.validate();
    }


    /**
     * Each value must parse as an integer from 0 to 6. For example ["0","4"] marks indexes 0 and
     * 4. A non-numeric value throws NumberFormatException, and 7 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setWorkday(String[] days) {
        for(String day : days){
            this.workdays[Integer.parseInt(day)] = true;
        }
    }

    public void setNewHolidaySchemeName(String newHolidaySchemeName) {
        this.newHolidaySchemeName = newHolidaySchemeName;
    }


}
