/*
 * Three fixed integer constants in an abstract holder class, never instantiated directly.
 */
package resourceIds;

public abstract class LayoutIds {
  public static final int layoutA = 2130903084;
  public static final int layoutB = 2130903211;
  public static final int layoutC = 2130903289;
}
