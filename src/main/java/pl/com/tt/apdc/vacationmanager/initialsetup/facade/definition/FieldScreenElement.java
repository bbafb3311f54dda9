package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A system field (by id) and how the created field configuration treats it.
 */
@Getter
@AllArgsConstructor
public class FieldScreenElement {
    private final String name;
    private final boolean required;
    private final boolean hidden;
}
