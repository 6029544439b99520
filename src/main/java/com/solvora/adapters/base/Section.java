package com.solvora.adapters.base;

/**
 * An interface representing a Section of list items.
 *
 * To use create an {@link Enum} that implements this interface:
 *
 * <pre>{@code
 * public enum ListSection implements Section {
 *     SECTION_1,
 *     SECTION_2,
 *     SECTION_3
 * }
 * }</pre>
*/
public interface Section {
    /**
     * Enums already provide this method, so an enum meets the contract with no extra code.
     */
    int ordinal();
}
