// Stand-in for CC:Tweaked's computer side.
package dan200.computercraft.core.computer;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Computer {
    public static Object call(IPeripheral peripheral, String name, Object... args) throws LuaException {
        for (Method method : peripheral.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(LuaFunction.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) values[i] = argument(types[i], i < args.length ? args[i] : null, i + 1);
            try {
                return method.invoke(peripheral, values);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof LuaException lua) throw lua;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new LuaException("No such method " + name);
    }

    private static Object argument(Class<?> type, Object value, int index) throws LuaException {
        if (type == String.class && value instanceof String) return value;
        if (value instanceof Number n) {
            if (type == double.class) return n.doubleValue();
            if (type == int.class) return n.intValue();
            if (type == long.class) return n.longValue();
        }
        throw new LuaException("Bad argument #" + index + " (expected " + type.getSimpleName() + ")");
    }
}
