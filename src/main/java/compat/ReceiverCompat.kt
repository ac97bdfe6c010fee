package compat

import androidx.core.content.ContextCompat

typealias ReceiverCompat = ContextCompat
