/*
 * Implementations read what they need from the AliHaParam passed to init.
 */
package pluginapi;

/**
 * A high-availability plugin: started once with the shared parameters, known by its name.
 */
public interface AliHaPlugin {
    void init(AliHaParam aliHaParam);

    String getName();
}
