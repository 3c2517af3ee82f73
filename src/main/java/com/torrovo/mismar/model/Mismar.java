package com.torrovo.mismar.model;

/**
 * A search result row.
 */
public class Mismar extends BaseItem {
}
