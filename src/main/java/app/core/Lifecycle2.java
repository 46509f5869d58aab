/*
 * Three no-argument lifecycle calls; implementations decide what each step does.
 */
package app.core;

public interface Lifecycle2 {
    void start();
    void stop();
    void release();
}
