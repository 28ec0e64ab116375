/*
 * Declares one method that takes a script string and reports success as a boolean.
 */
package com.privinor.util.lua;

public abstract interface LuaInterface
{
  public abstract boolean PushScript(String script);
}
