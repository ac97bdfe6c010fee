package base

import androidx.appcompat.app.AppCompatActivity

typealias Context2 = AppCompatActivity
