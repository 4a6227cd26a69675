/*
 * Declares no methods, so implementing it adds no obligations.
 */
package kr.co.meldator.touchbattle.interfaced;

public interface InterfaceGameToScreen {
}
