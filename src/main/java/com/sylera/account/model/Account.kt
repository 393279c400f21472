package com.sylera.account.model

interface Account {
    /**
     * Features compare by concrete type, so each kind appears at most once in the set.
     */
    val features: Set<Feature>
}
