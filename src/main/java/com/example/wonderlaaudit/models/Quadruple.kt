/*
 * Groups four values of any types, in the manner of Kotlin's Pair and Triple.
 */
package com.example.wonderlaaudit.models

data class Quadruple<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
