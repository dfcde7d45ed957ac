/*
 * An activity that defines no members of its own, so AppCompatActivity supplies all its behaviour.
 */
package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

public class MetroIncome extends AppCompatActivity {
}
