// Stand-in for Answers' event base: an ordered map of the attributes put on the event.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    /**
     * One map holds custom and predefined attributes here; Answers stores them separately.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public T putMethod(String method) {
        return put("method", method);
    }

    public T putSuccess(boolean success) {
        return put("success", success);
    }

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    private T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + attributes;
    }
}
