package com.torrovo.mismar.model;

/**
 * A row of the autos list.
 */
public class AutoSectionItems extends BaseItem {
}
