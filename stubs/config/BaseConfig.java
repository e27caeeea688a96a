package config;

/**
 * Stand-in for the Huawei location SDK's base of its server configurations (not served here), under the name the code uses:
 * the code reads only its subclasses' own fields.
 */
public class BaseConfig {
}
