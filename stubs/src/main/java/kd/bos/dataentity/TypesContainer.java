// Stand-in for the host platform's TypesContainer: one instance per class name, built on first request.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class TypesContainer {
    private static final Map<String, Object> SINGLETONS = new HashMap<>();

    /** nested construction is allowed: a constructor may ask for other singletons */
    public static synchronized Object getOrRegisterSingletonInstance(String className) {
        Object instance = SINGLETONS.get(className);
        if (instance == null) {
            try {
                instance = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
            SINGLETONS.putIfAbsent(className, instance);
            instance = SINGLETONS.get(className);
        }
        return instance;
    }
}
