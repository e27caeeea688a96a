package k3;

/**
 * Stand-in for Jackson's PropertyName (Jackson is not in the build), under the short name the code uses: the name of a
 * property.
 */
public class s_2 {
}
