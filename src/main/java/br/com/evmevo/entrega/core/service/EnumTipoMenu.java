/*
 * Enumerates two menu kinds, DIALOG_OPEN and LAUNCHER, with no extra state.
 */
package br.com.evmevo.entrega.core.service;

public enum EnumTipoMenu {

    DIALOG_OPEN, LAUNCHER;

}
