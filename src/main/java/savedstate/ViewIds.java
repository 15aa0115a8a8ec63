/*
 * One fixed integer constant in an abstract holder class.
 */
package savedstate;

public abstract class ViewIds {
  public static final int viewId = 2131231118;
}
