/*
 * Shows the activity_categoria_formulario_retorno layout when created, and has no other behaviour.
 */
package br.com.evmevo.entrega.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.evmevo.entrega.R;

public class CategoriaFormularioRetornoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoria_formulario_retorno);
    }
}
