/*
 * Serializable bean with no fields or methods of its own.
 */
package com.dorlalia.app.bean;

import java.io.Serializable;

public class ItemDiscount implements Serializable {
}
