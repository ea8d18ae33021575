/*
 * Declares a single no-argument callback for painting a frame.
 */
package de.altavo.jsphere;

public interface FrameHandler {
	void paintFrame();
}
