/*
 * Supplies a Jackson ObjectMapper whose naming strategy renames properties only when they are
 * bound through setters on a class whose simple name matches LeadsRealEstateResource. A static
 * lookup table, filled once when the class loads, gives the replacement name for each renamed
 * property, and names not in it pass through unchanged. Fields keep their default names, and
 * getters keep the strategy's inherited default naming.
 */
package com.belvibex.crm.core.webservices.manager;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateResource;

import java.util.HashMap;
import java.util.Map;

public final class APIObjectMapper {
    private static final String TAG = APIObjectMapper.class.getSimpleName();

    /**
     * Maps a default setter property name to the JSON key read instead: setStatus, whose default
     * name is status, is fed from the id_status key, and setNature from id_nature.
     */
    private static final Map<String, String> LEADS_RESOURCE_LIST_DETAIL_MAPPINGS = new HashMap<>();

    static {
        LEADS_RESOURCE_LIST_DETAIL_MAPPINGS.put("status", "id_status");
        LEADS_RESOURCE_LIST_DETAIL_MAPPINGS.put("nature", "id_nature");
    }

    private APIObjectMapper() {
    }

    /**
     * Builds an ObjectMapper with a PropertyNamingStrategy that replaces
     * setter property names of LeadsRealEstateResource with their id names
     * (for example from status to id_status).
     */
    public static ObjectMapper buildRealEstateHackObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setPropertyNamingStrategy(new PropertyNamingStrategy() {
            @Override
            public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName) {
                return defaultName;
            }

            @Override
            public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod
                    method, String defaultName) {
                final String classSimpleName = method.getDeclaringClass().getSimpleName();

                // Compares simple names rather than Class objects, so a class with this simple
                // name in any package gets the same renaming.
                if (classSimpleName.equals(LeadsRealEstateResource.class.getSimpleName())) {
                    final String replaceWith = LEADS_RESOURCE_LIST_DETAIL_MAPPINGS.get(defaultName);

                    if (replaceWith != null) {
                        // The guard keeps the message string from being built when debug logging
                        // is off for this tag.
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            LogHelper.d(TAG, " CHANGE classSimpleName = "+ classSimpleName
                                    + " defaultName = " + defaultName + " replaceWith = " +
                                    replaceWith);
                        }

                        return replaceWith;
                    }
                }

                return defaultName;
            }
        });

        return mapper;
    }
}
