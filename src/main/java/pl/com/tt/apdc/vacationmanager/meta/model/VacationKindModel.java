/*
 * Holds one vacation kind in memory, made either from a stored VacationKindEntity or, for a kind
 * not stored yet, through the nested builder. The entity path also looks up the issue type through
 * IssueTypeManager and wraps the stored period definition in a PeriodDefinitionModel. The builder
 * path leaves id at 0 and issueType null. Both paths turn nullable Boolean flags into primitives,
 * with null read as false.
 */
package pl.com.tt.apdc.vacationmanager.meta.model;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;

import java.time.LocalDate;

import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;

/**
 * A vacation kind with its issue type and, for recurring kinds, its period definition.
 */
@Getter
public class VacationKindModel {

    private int id;
    private String name;
    private String issueTypeId;
    /**
     * Set only by the entity constructor, so a builder-made model leaves it null even when
     * issueTypeId is set.
     */
    private IssueType issueType;
    private VacationKindType vacationKindType;
    private boolean validThrough;
    private boolean hasDayLimit;
    private Integer defaultDayLimit;
    private boolean carryOver;
    /**
     * Null for a kind with no recurring period.
     */
    private PeriodDefinitionModel periodDefinition;

    public VacationKindModel(VacationKindEntity entity, IssueTypeManager issueTypeManager) {
        this.id = entity.getID();
        this.name = entity.getName();
        this.issueTypeId = entity.getIssueTypeId();
        this.issueType = issueTypeManager.getIssueType(issueTypeId);
        this.vacationKindType = entity.getVacationKindType();
        // Boolean.TRUE.equals maps a null column to false, so a missing value never throws while
        // unboxing into the primitive field.
        this.validThrough = Boolean.TRUE.equals(entity.getValidThrough());
        this.hasDayLimit = Boolean.TRUE.equals(entity.getHasDayLimit());
        this.defaultDayLimit = entity.getDefaultDayLimit();
        this.carryOver = Boolean.TRUE.equals(entity.getCarryOver());
        // A missing period definition stays null; the no-argument PeriodDefinitionModel
        // constructor, with its twelve-month default, is not used as a fallback.
        this.periodDefinition = entity.getPeriodDefinition() != null
                ? new PeriodDefinitionModel(entity.getPeriodDefinition()) : null;
    }

    /**
     * Copies the builder's current values. A setter that was never called leaves its field null,
     * which reads as false for the three flags and as no period for periodDefinition.
     */
    private VacationKindModel(VacationKindModelBuilder builder) {
        this.name = builder.name;
        this.issueTypeId = builder.issueTypeId;
        this.vacationKindType = builder.vacationKindType;
        this.validThrough = Boolean.TRUE.equals(builder.validThrough);
        this.hasDayLimit = Boolean.TRUE.equals(builder.hasDayLimit);
        this.defaultDayLimit = builder.defaultDayLimit;
        this.carryOver = Boolean.TRUE.equals(builder.carryOver);
        this.periodDefinition = builder.periodDefinition;
    }

    /**
     * Builds a kind that is not stored yet (id 0).
     */
    public static class VacationKindModelBuilder {
        /**
         * Boxed so that an unset flag stays null until build() turns it into false.
         */
        private String name;
        private String issueTypeId;
        private VacationKindType vacationKindType;
        private Boolean validThrough;
        private Boolean hasDayLimit;
        private Integer defaultDayLimit;
        private Boolean carryOver;
        private PeriodDefinitionModel periodDefinition;

        public VacationKindModelBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public VacationKindModelBuilder setIssueTypeId(String issueTypeId) {
            this.issueTypeId = issueTypeId;
            return this;
        }

        public VacationKindModelBuilder setVacationKindType(VacationKindType vacationKindType) {
            this.vacationKindType = vacationKindType;
            return this;
        }

        public VacationKindModelBuilder setValidThrough(Boolean validThrough) {
            this.validThrough = validThrough;
            return this;
        }

        public VacationKindModelBuilder setHasDayLimit(Boolean hasDayLimit) {
            this.hasDayLimit = hasDayLimit;
            return this;
        }

        public VacationKindModelBuilder setDefaultDayLimit(Integer defaultDayLimit) {
            this.defaultDayLimit = defaultDayLimit;
            return this;
        }

        public VacationKindModelBuilder setCarryOver(Boolean carryOver) {
            this.carryOver = carryOver;
            return this;
        }

        // A null type means the kind has no period.
        public VacationKindModelBuilder setPeriod(PeriodDefinitionValueType type, Integer value, LocalDate startDate) {
            // Value and startDate are stored as given. PeriodDefinitionModel later counts its
            // period bounds from them.
            this.periodDefinition = type != null ? new PeriodDefinitionModel(type, value, startDate) : null;
            return this;
        }

        /**
         * Each call makes a new model from the builder's values at that moment, so one builder can
         * produce several models.
         */
        public VacationKindModel build() {
            return new VacationKindModel(this);
        }
    }
}
