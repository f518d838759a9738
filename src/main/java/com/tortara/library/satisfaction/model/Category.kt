/*
 * A survey category; SurveyClient sends only its id with an evaluation.
 */
package com.tortara.library.satisfaction.model

class Category(val id: String, val name: String)
