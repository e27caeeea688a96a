package q3;

/**
 * Stand-in for Jackson's AnnotatedParameter (Jackson is not in the build), under the short name the code uses: a parameter of
 * a constructor or method, with its annotations.
 */
public class k_2 {
}
