/*
 * Three fixed sections; their enum ordinals satisfy Section's ordinal().
 */
package com.solvora.adapters.base;

public enum BinderSection implements Section {
    SECTION_1,
    SECTION_2,
    SECTION_3
}
