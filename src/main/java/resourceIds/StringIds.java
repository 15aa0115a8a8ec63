/*
 * Two fixed integer constants in an abstract holder class, never instantiated directly.
 */
package resourceIds;

public abstract class StringIds {
  public static final int stringA = 2131099762;
  public static final int stringB = 2131099763;
}
