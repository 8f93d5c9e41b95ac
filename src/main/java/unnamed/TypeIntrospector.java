/*
 * Reads Jackson enum annotations by reflection over public fields. collectEnumAliases writes each
 * JsonAlias list into aliasList at its constant's ordinal, and defaultEnumValue returns the
 * JsonEnumDefaultValue constant, or null when there is none.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

import java.lang.reflect.Field;

public class TypeIntrospector {
    public void collectEnumAliases(Class enumType, Enum[] enumValues, String[][] aliasList) {
        for (Field field : enumType.getFields()) {
            JsonAlias alias = field.getAnnotation(JsonAlias.class);
            if (alias != null && field.isEnumConstant()) {
                // aliasList needs one row per constant. Rows for constants without aliases keep
                // whatever they held before.
                aliasList[Enum.valueOf(enumType, field.getName()).ordinal()] = alias.value();
            }
        }
    }

    public Enum defaultEnumValue(Class enumType) {
        for (Field field : enumType.getFields()) {
            if (field.isAnnotationPresent(JsonEnumDefaultValue.class)) {
                return Enum.valueOf(enumType, field.getName());
            }
        }
        return null;
    }
}
