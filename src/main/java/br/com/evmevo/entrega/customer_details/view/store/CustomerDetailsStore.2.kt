package br.com.evmevo.entrega.customer_details.view.store

/**
 * Distinct codes tell the screen which edit succeeded, phone or reference point.
 */
const val PHONE_EDIT_SUCCESS_MESSAGE_CODE = 1
const val REFERENCE_POINT_EDIT_SUCCESS_MESSAGE_CODE = 2
