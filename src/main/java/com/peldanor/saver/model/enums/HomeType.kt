/*
 * Declares HomeType with two constants, STATUS and LOCAL_STATUS.
 */
package com.peldanor.saver.model.enums

enum class HomeType() {
    STATUS, LOCAL_STATUS

}
