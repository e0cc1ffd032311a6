// Stand-in for CC:Tweaked's LuaException: an error given back to the Lua caller.
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) { super(message); }
}
