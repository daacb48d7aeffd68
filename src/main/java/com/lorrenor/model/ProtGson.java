package com.lorrenor.model;

import java.util.List;

/**
 * Gson model for a monitoring list: one Pd per monitoring kind of the period.
 */
public class ProtGson extends MingBase {
    /**
     * Here data is a JSON array, not an object as in the other models; null if absent.
     */
    List<Pd> data;

    public List<Pd> getData() {
        return data;
    }

    public class Pd {
        String name, description, content;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getContent() {
            return content;
        }
    }
}
