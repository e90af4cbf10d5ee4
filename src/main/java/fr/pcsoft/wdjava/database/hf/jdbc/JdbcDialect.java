package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;

import java.sql.Connection;

public abstract class JdbcDialect extends SqlQueryBuilder
{
	protected Connection connection = null;
}
