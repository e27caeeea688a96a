package o7;

/**
 * Stand-in for Firebase's ComponentFactory (not served here), under the short name the code uses: builds a component from
 * the container's others.
 */
public interface e_2 {
    Object b(c_2 container);
}
