/*
 * An empty class with no fields or methods.
 */
package com.valvoria.uya.domain;

public class CasesBean {
}
