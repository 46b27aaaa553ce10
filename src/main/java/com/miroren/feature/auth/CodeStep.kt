/*
 * Two ordered step values, USERNAME first and CODE second.
 */
package com.miroren.feature.auth

enum class CodeStep {
    USERNAME,
    CODE,
}
