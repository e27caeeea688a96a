package k3;

/**
 * Stand-in for Jackson's JsonDeserializer (Jackson is not in the build), under the short name the code uses: reads a value
 * of type T.
 */
public abstract class m_2<T> {
}
