/*
 * Describes one member of a driver team in MOTORISTA_EQUIPE: code, name, CPF, role number and
 * whether that member is driving. The database column names themselves carry the COLUMN_ prefix,
 * so raw SQL against this table must use names such as COLUMN_NOME_MOTORISTA. Each field maps to
 * exactly one column.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MotoristaEquipe.TABLE_NAME)
public class MotoristaEquipe extends BaseSerializable<MotoristaEquipe> {

    // NOME DA TABELA
    public static final String TABLE_NAME = "MOTORISTA_EQUIPE";
    public static final String COLUMN_CODIGO_MOTORISTA = "COLUMN_CODIGO_MOTORISTA";
    public static final String COLUMN_NOME_MOTORISTA = "COLUMN_NOME_MOTORISTA";
    public static final String COLUMN_CPF_MOTORISTA = "COLUMN_CPF_MOTORISTA";
    public static final String COLUMN_CARGO_MOTORISTA = "COLUMN_CARGO_MOTORISTA";
    public static final String COLUMN_IS_DRIVING = "COLUMN_IS_DRIVING";

    @DatabaseField(columnName = MotoristaEquipe.COLUMN_CODIGO_MOTORISTA)
    private long Codigo;

    @DatabaseField(columnName = MotoristaEquipe.COLUMN_NOME_MOTORISTA)
    private String Nome;

    @DatabaseField(columnName = MotoristaEquipe.COLUMN_CPF_MOTORISTA)
    private String Cpf;

    @DatabaseField(columnName = MotoristaEquipe.COLUMN_CARGO_MOTORISTA)
    private int Cargo;

    /**
     * A plain boolean column; nothing here keeps only one team member marked as driving.
     */
    @DatabaseField(columnName = MotoristaEquipe.COLUMN_IS_DRIVING)
    private boolean isDriving;


    public long getCodigo() {
        return Codigo;
    }

    public void setCodigo(long codigo) {
        Codigo = codigo;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getCpf() {
        return Cpf;
    }

    public void setCpf(String cpf) {
        Cpf = cpf;
    }

    public int getCargo() {
        return Cargo;
    }

    public void setCargo(int cargo) {
        Cargo = cargo;
    }

    public boolean isDriving() {
        return isDriving;
    }

    /**
     * setDriving and isDriving follow bean naming for the isDriving field, while its Gson key
     * stays isDriving.
     */
    public void setDriving(boolean driving) {
        isDriving = driving;
    }
}
